package backend;

/**
 * Answers one mod/act. Return a JSONObject (sent as JSON, usually made with Backend.ok/reply) or a
 * String (sent as an HTML page); throw Backend.Status to answer a status envelope.
 */
public interface Operation {
	Object handle(Call call) throws Exception;
}
