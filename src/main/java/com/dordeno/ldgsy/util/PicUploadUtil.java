/*
 * Uploads local image files one by one as multipart POSTs, recording in the WaitUploadImgList
 * singleton the aid the server returns for each. The endpoint is chosen by type and carries the
 * auth value as a query parameter. Paths already marked uploaded are skipped, and the boolean
 * result reports whether every attempted upload succeeded.
 */
package com.dordeno.ldgsy.util;

import com.blueware.agent.android.instrumentation.HttpInstrumentation;
import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class PicUploadUtil {
	public static boolean UploadImage(String auth, List<String> pathList, String type) {
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
				HttpVersion.HTTP_1_1);
		String uri;
		// Only the exact string post picks UPLOAD_PIC; any other value picks GOODS_UPLOAD_PIC.
		if (type.equals("post")) {
			uri = API_ADDRESS.UPLOAD_PIC+"&auth="+auth;
		}else {
			uri = API_ADDRESS.GOODS_UPLOAD_PIC+"&auth="+auth;
		}
		HttpPost httppost = new HttpPost(uri);
		// An empty list sends nothing and returns true.
		boolean uploaded = true;
		for (int i = 0; i < pathList.size(); i++) {
			String path = pathList.get(i);
			// A path is marked uploaded once the server has answered with its aid, so a failed
			// upload is sent again on a later call.
			if (!WaitUploadImgList.getInstance().isUpload(path)) {
				File file = new File(path);
				MultipartEntity entity = new MultipartEntity();
				FileBody fileBody = new FileBody(file);
				entity.addPart("Filedata", fileBody);

				// One HttpPost is reused; each file replaces the previous entity before sending.
				httppost.setEntity(entity);
				try {
					HttpResponse response = HttpInstrumentation.execute(httpclient, httppost);
					InputStream is = response.getEntity().getContent();
					InputStreamReader isr = new InputStreamReader(is, HTTP.UTF_8);
					BufferedReader br = new BufferedReader(isr);

					StringBuilder sb = new StringBuilder();
					String sResponse;
					while ((sResponse = br.readLine()) != null) {
						// readLine drops line breaks, so a multi-line response is joined into one
						// string before parsing.
						sb = sb.append(sResponse);
					}
					String json = sb.toString();
					JSONObject jsonObject = JSONObjectInstrumentation.init(json);
					// The aid is read from content before either list call, so a response without
					// it records nothing for this path.
					WaitUploadImgList.getInstance().setAid(path, jsonObject.getJSONObject("content").getString("aid"));
					WaitUploadImgList.getInstance().addHasUpImg(path);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					uploaded = false;
				} catch (IOException e) {
					e.printStackTrace();
					uploaded = false;
				} catch (JSONException e) {
					e.printStackTrace();
					uploaded = false;
				}
			}
		}
		
		// False when any file failed; the others keep their aids.
		return uploaded;
	}
}
