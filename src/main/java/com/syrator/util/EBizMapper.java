/*
 * Wraps one Jackson ObjectMapper that accepts a single value where an array is expected and
 * ignores unknown JSON properties. The instance methods report failures as MapperException. The
 * static helpers instead print the stack trace and return null.
 */
package com.syrator.util;

import com.syrator.di.error.ErrorBean;
import com.syrator.exception.MapperException;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public class EBizMapper {

    /**
     * Class initialization runs this constructor, which assigns objectMapper before any static
     * method can run. objectMapper must keep no initializer of its own: one would run after this
     * line and replace the configured mapper.
     */
    private static EBizMapper eBizMapper = new EBizMapper();
    private static ObjectMapper objectMapper;

    private EBizMapper() {
        objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public synchronized static EBizMapper getInstance() {
        return eBizMapper;
    }

    public String convertToString(Object object) throws MapperException {

        String jsonParams;
        try {
            jsonParams = objectMapper.writeValueAsString(object);
        } catch (Exception e) {
            throw new MapperException("Mapping exception occured.");
        }
        return jsonParams;
    }

    public ErrorBean generateErrorBean(String serverResponse) throws MapperException {
        ErrorBean errorBean;
        try {
            errorBean = objectMapper.readValue(serverResponse, ErrorBean.class);
        } catch (Exception e) {

            throw new MapperException("Mapping exception occured.");

        }
        return errorBean;
    }

    /**
     * Returns null on malformed JSON or a type mismatch, so callers must check the result before
     * use.
     */
    public static <T> T parseJson(String json, Class<T> classOfT) {
        T obj = null;
        try {
            obj = objectMapper.readValue(json, classOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }

    public static <T> String convertToJson(T object) {
        String json = null;
        try {
            json = objectMapper.writeValueAsString(object);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Serializes the object to text, then parses that text into an org.json JSONObject; the result
     * is null if either step fails.
     */
    public static <T> JSONObject convertToJsonObj(T object) {
        JSONObject jsonObject = null;
        try {
            String json = objectMapper.writeValueAsString(object);
            jsonObject = new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
