package com.syrator.util;

import static org.junit.Assert.*;

import com.syrator.di.error.ErrorBean;
import com.syrator.di.error.enums.ErrorCodeType;
import com.syrator.model.CategoryTreeResponse;
import com.syrator.util.tempParser.CategoryTreeParser;

import java.util.Arrays;

import org.junit.Test;

/** The shop's parsing rules: the category drawer's tree, server errors, blank input. */
public class ShopRulesTest {

    @Test
    public void categoryTreeGivesSectionsTheirCategoriesAndTheirChildren() {
        String json = "{\"id\":0,\"name\":\"Root\",\"level\":0,\"childCategories\":["
                + "{\"id\":1,\"name\":\"Electronics\",\"level\":1,\"childCategories\":["
                + "{\"id\":2,\"name\":\"Phones\",\"level\":2,\"childCategories\":["
                + "{\"id\":3,\"name\":\"Android\",\"level\":3},{\"id\":4,\"name\":\"iPhone\",\"level\":3}]},"
                + "{\"id\":5,\"name\":\"TV\",\"level\":2}]},"
                + "{\"id\":6,\"name\":\"Polymer\",\"level\":1,\"unknown\":true}]}";
        CategoryTreeResponse tree = new CategoryTreeParser().parseData(json);
        assertEquals(Arrays.asList("Electronics", "Phones", "TV", "Polymer"), tree.getListNodeHeaders());
        assertEquals(Arrays.asList("Android", "iPhone"), tree.getMapChildNodes().get("Phones"));
        assertEquals(Integer.valueOf(3), tree.getMapCatoryNodeInfo().get("Android").getId());
        assertNull(tree.getMapChildNodes().get("TV"));
    }

    @Test
    public void errorBeanReadsOneOrManyCodes() throws Exception {
        ErrorBean one = EBizMapper.getInstance().generateErrorBean(
                "{\"message\":\"Review\",\"errorCodes\":\"REVIEW_YOUR_CART\",\"extra\":1}");
        assertEquals(Arrays.asList(ErrorCodeType.REVIEW_YOUR_CART), one.getErrorCodes());
        assertEquals("Review", one.getMessage());
        ErrorBean two = EBizMapper.getInstance().generateErrorBean(
                "{\"errorCodes\":[\"INVALID_OTP\",\"USER_CART_NOT_EXIST\"]}");
        assertEquals(2, two.getErrorCodes().size());
        try {
            EBizMapper.getInstance().generateErrorBean("<html>");
            fail();
        } catch (com.syrator.exception.MapperException expected) {
        }
    }

    @Test
    public void blankMeansNullEmptyOrWhitespace() {
        assertTrue(StringUtils.isBlank(null));
        assertTrue(StringUtils.isBlank(" \t"));
        assertTrue(StringUtils.isNotBlank(new StringBuilder(" a")));
    }
}
