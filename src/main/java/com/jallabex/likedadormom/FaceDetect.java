/*
 * Wraps the face service's two requests, finding faces in a photo and comparing two found faces,
 * as Request objects that call() runs on one static worker thread. Each public method captures its
 * arguments in a Request and hands it to call(), which alone uses the executor and the main-looper
 * Handler. The photo becomes JPEG bytes on the caller's thread before the request is queued, so
 * the Bitmap itself never reaches the worker. Only FaceppParseException is caught on the worker,
 * so any other exception from a request ends that task with no callback at all.
 */
package com.jallabex.likedadormom;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.facepp.error.FaceppParseException;
import com.facepp.http.HttpRequests;
import com.facepp.http.PostParameters;
import com.jallabex.likedadormom.utils.Constant;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Calls the face service off the main thread, one call at a time in the order they are made, and
 * hands its answer, or its error, to the CallBack on the main thread.
 */
public class FaceDetect {

	public interface CallBack {
		void success(JSONObject result);

		void error(FaceppParseException exception);
	}

	/**
	 * Static and never shut down, so every screen shares it. With a single thread, a slow request
	 * delays all later ones.
	 */
	private static final ExecutorService SERVICE = Executors.newSingleThreadExecutor();

	/**
	 * Lets both service requests go through the same threading and callback code in call(). send
	 * runs on the worker thread.
	 */
	private interface Request {
		JSONObject send(HttpRequests requests) throws FaceppParseException;
	}

	/**
	 * Sends the photo as JPEG bytes; the answer's "face" array holds a face_id for each face found.
	 */
	public static void detect(Bitmap image, CallBack callBack) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Quality 100 keeps as much detail as JPEG allows. compress writes synchronously, so the
		// array is complete before the request is queued.
		image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		final byte[] array = stream.toByteArray();
		call(new Request() {
			@Override
			public JSONObject send(HttpRequests requests) throws FaceppParseException {
				return requests.detectionDetect(new PostParameters().setImg(array));
			}
		}, callBack);
	}

	/**
	 * Compares two detected faces; the answer holds "similarity" and "component_similarity".
	 */
	public static void compareFaces(final String faceId1, final String faceId2, CallBack callBack) {
		call(new Request() {
			@Override
			public JSONObject send(HttpRequests requests) throws FaceppParseException {
				return requests.recognitionCompare(new PostParameters().setFaceId1(faceId1).setFaceId2(faceId2));
			}
		}, callBack);
	}

	private static void call(final Request request, final CallBack callBack) {
		// Bound to the main looper, so posting reaches the main thread whichever thread called
		// detect or compareFaces.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		SERVICE.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// A new client is built for each request on the worker thread, from the key
					// and secret in Constant.
					final JSONObject result = request.send(new HttpRequests(Constant.KEY, Constant.SECRET));
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.success(result);
						}
					});
				} catch (final FaceppParseException e) {
					// The error is posted the same way as a result, so CallBack implementations
					// never switch threads themselves.
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.error(e);
						}
					});
				}
			}
		});
	}
}
