package com.syrator.di.error;

import com.syrator.di.error.convertor.ErrorCodeDeserializer;
import com.syrator.di.error.enums.ErrorCodeType;

import org.codehaus.jackson.map.annotate.JsonDeserialize;

import java.util.List;

/**
 * Error body of the shop backend, read by EBizMapper: {"message": ..., "errorCodes": [...]}.
 */
public class ErrorBean {

    private String message;

    @JsonDeserialize(contentUsing = ErrorCodeDeserializer.class)
    private List<ErrorCodeType> errorCodes;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<ErrorCodeType> getErrorCodes() {
        return errorCodes;
    }

    public void setErrorCodes(List<ErrorCodeType> errorCodes) {
        this.errorCodes = errorCodes;
    }
}
