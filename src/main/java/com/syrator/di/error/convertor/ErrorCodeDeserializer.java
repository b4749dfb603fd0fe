package com.syrator.di.error.convertor;

import com.syrator.di.error.enums.ErrorCodeType;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

import java.io.IOException;

/**
 * Turns the current JSON token's text into an ErrorCodeType by exact name match, e.g.
 * "INVALID_OTP". An unknown name surfaces as the IllegalArgumentException that
 * getMessageTypeByValue throws.
 */
public class ErrorCodeDeserializer extends JsonDeserializer<ErrorCodeType> {
    @Override
    public ErrorCodeType deserialize(JsonParser jp, DeserializationContext ctxt)
            throws IOException {
        String value = jp.getText();
        return ErrorCodeType.getMessageTypeByValue(value);
    }
}
