package com.caldaza.model;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Reply envelope of signed calls: {"code","message","data"} where data is base64 of the JSON data.
 */
public class EncodedResponse {
    private String data;
    private transient String json;

    public static EncodedResponse parse(String json) throws IOException {
        try {
            EncodedResponse response = new Gson().fromJson(json, EncodedResponse.class);
            if (response == null) {
                throw new IOException("Empty reply");
            }
            response.json = json;
            return response;
        } catch (JsonParseException e) {
            throw new IOException(e);
        }
    }

    /**
     * The decoded data, or the whole reply (code and message) when it carries none.
     */
    public String getDecodedData() {
        if (data == null || data.isEmpty()) {
            return json;
        }
        return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
