package backend;

/**
 * Part of the backend replacement.
 * One area's operations. Every non-abstract class of package backend that implements Area is found
 * when the backend starts and asked to register its operations, so an area adds a class (and its
 * data/<area>.json) without editing any shared file.
 */
public interface Area {
	void register(Backend backend);
}
