/*
 * Wraps one list of strings, stored and returned as the same reference, and shows it through
 * toString.
 */
package com.syrator.model;

import java.util.List;

public class CarouselsCollectionDTO {

    private List<String> carausels;

    public List<String> getCarausels() {
        return carausels;
    }

    public void setCarausels(List<String> carausels) {
        this.carausels = carausels;
    }

    @Override
    public String toString() {
        return "CarouselsCollectionDTO{" +
                "carausels=" + carausels +
                '}';
    }
}
