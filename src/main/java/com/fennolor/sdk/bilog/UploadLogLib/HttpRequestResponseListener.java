/*
 * Receives the reply text or error of one asynchronous batch post, with the batch that was posted.
 */
package com.fennolor.sdk.bilog.UploadLogLib;

public interface HttpRequestResponseListener {

	void onResponse(String returnMsg, MsgInfo msgInfo);

	void onError(String errorCode, MsgInfo msgInfo);
}
