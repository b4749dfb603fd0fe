/*
 * Two plain constants, SEARCH and CATEGORY, with no fields or behaviour.
 */
package com.syrator.enums;

public enum ProductListingSource {

    SEARCH,

    CATEGORY
    ;

}
