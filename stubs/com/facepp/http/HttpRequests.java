/*
 * Stand-in for the face service client and the retired web service behind it, which can't be had
 * here: answers are computed in process from the photos' own pixels. A detection takes the centre
 * of the photo as the face and keeps it as a 16x16 grey grid whose four bands of rows stand for
 * the eyebrows, eyes, nose and mouth; a photo of one flat colour has no face. A comparison scores
 * each band, and the whole grid, by how little the grey levels differ: 100 for the same photo.
 */
package com.facepp.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facepp.error.FaceppParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class HttpRequests {

	private static final int GRID = 16;
	/** Grey levels in a face vary by more than this; a flat photo's by less. */
	private static final double MIN_DEVIATION = 4;
	private static final String[] BANDS = { "eyebrow", "eye", "nose", "mouth" };
	private static final Map<String, int[]> FACES = new ConcurrentHashMap<String, int[]>();

	/**
	 * This stub ignores the key and secret, unlike the real client, which sends them with every
	 * request to the web service.
	 */
	public HttpRequests(String apiKey, String apiSecret) {
	}

	public JSONObject detectionDetect(PostParameters params) throws FaceppParseException {
		Bitmap photo = params.img == null ? null : BitmapFactory.decodeByteArray(params.img, 0, params.img.length);
		if (photo == null) {
			throw new FaceppParseException("IMAGE_ERROR_UNSUPPORTED_FORMAT: the image could not be decoded");
		}
		Bitmap centre = Bitmap.createBitmap(photo, photo.getWidth() / 4, photo.getHeight() / 4,
				Math.max(1, photo.getWidth() / 2), Math.max(1, photo.getHeight() / 2));
		Bitmap small = Bitmap.createScaledBitmap(centre, GRID, GRID, true);
		int[] grey = new int[GRID * GRID];
		double sum = 0, squares = 0;
		for (int i = 0; i < grey.length; i++) {
			int c = small.getPixel(i % GRID, i / GRID);
			grey[i] = (((c >> 16) & 0xff) * 299 + ((c >> 8) & 0xff) * 587 + (c & 0xff) * 114) / 1000;
			sum += grey[i];
			squares += grey[i] * grey[i];
		}
		double mean = sum / grey.length;
		JSONArray faces = new JSONArray();
		try {
			if (Math.sqrt(squares / grey.length - mean * mean) > MIN_DEVIATION) {
				String faceId = UUID.randomUUID().toString().replace("-", "");
				FACES.put(faceId, grey);
				faces.put(new JSONObject().put("face_id", faceId));
			}
			return new JSONObject().put("face", faces);
		} catch (JSONException e) {
			throw new FaceppParseException(e.getMessage());
		}
	}

	public JSONObject recognitionCompare(PostParameters params) throws FaceppParseException {
		int[] first = face(params.faceId1);
		int[] second = face(params.faceId2);
		int bandSize = first.length / BANDS.length;
		try {
			JSONObject components = new JSONObject();
			for (int band = 0; band < BANDS.length; band++) {
				components.put(BANDS[band], similarity(first, second, band * bandSize, bandSize));
			}
			return new JSONObject().put("similarity", similarity(first, second, 0, first.length))
					.put("component_similarity", components);
		} catch (JSONException e) {
			throw new FaceppParseException(e.getMessage());
		}
	}

	private static int[] face(String faceId) throws FaceppParseException {
		int[] grey = faceId == null ? null : FACES.get(faceId);
		if (grey == null) {
			throw new FaceppParseException("INVALID_FACE_ID: " + faceId);
		}
		return grey;
	}

	/** 100 less the mean grey difference over the cells, as a percentage of the full range. */
	private static double similarity(int[] first, int[] second, int from, int count) {
		double difference = 0;
		for (int i = from; i < from + count; i++) {
			difference += Math.abs(first[i] - second[i]);
		}
		return 100 - difference * 100 / (255.0 * count);
	}
}
