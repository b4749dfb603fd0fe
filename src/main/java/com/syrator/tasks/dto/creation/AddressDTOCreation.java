/*
 * Holds one pending AddressDTO in a shared instance. setAddressDTOCreation builds a fresh DTO from
 * form values and replaces any earlier one, and getAddressDTO returns it, or null before the first
 * build.
 */
package com.syrator.tasks.dto.creation;

import com.syrator.model.AddressDTO;

public class AddressDTOCreation {
    public static AddressDTOCreation addressDTOCreation;
    AddressDTO pendingAddressDTO;

    public AddressDTOCreation() {

    }

    public static AddressDTOCreation getInstance() {
        if (null == addressDTOCreation) {
            addressDTOCreation = new AddressDTOCreation();
        }
        return addressDTOCreation;
    }

    public void setAddressDTOCreation(String nameAdd, Long addressId, String phoneAdd, String addressAdd, String cityAdd,
                                      String stateAdd, String zipCodeAdd) {
        pendingAddressDTO = new AddressDTO();
        pendingAddressDTO.setName(nameAdd);
        // The id is set only when given, so a new address keeps the DTO's default id, while an
        // edit carries its existing id.
        if (addressId != null)
            pendingAddressDTO.setAddressId(addressId);
        pendingAddressDTO.setPhoneNumber(phoneAdd);
        pendingAddressDTO.setAddressLine1(addressAdd);
        pendingAddressDTO.setCityName(cityAdd);
        pendingAddressDTO.setStateName(stateAdd);
        pendingAddressDTO.setPincode(zipCodeAdd);
        getAddressDTO();
    }

    public AddressDTO getAddressDTO() {
        return pendingAddressDTO;
    }


}
