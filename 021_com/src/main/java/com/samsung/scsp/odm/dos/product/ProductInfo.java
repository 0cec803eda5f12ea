package com.samsung.scsp.odm.dos.product;

import java.util.List;

import s6.b_2;

/**
 * Products and unregistered strings are kept in separate lists, and each stays null until
 * assigned.
 */
public class ProductInfo {
    @b_2("products")
    public List<Product> products;

    @b_2("unregistered")
    public List<String> unregistered;

    public static class Item {

        @b_2("name")
        public String name;

        @b_2("type")
        public String type;

        @b_2("file")
        public ProductFile file;
    }

    /**
     * modifiedDate is kept as a String, not a date type, and any unset field stays null.
     */
    public static class Product {

        @b_2("marketingName")
        public String marketingName;

        @b_2("modelName")
        public String modelName;

        @b_2("modelCode")
        public String modelCode;

        @b_2("division")
        public String division;

        @b_2("color")
        public String color;

        @b_2("keySpec")
        public String keySpec;

        @b_2("images")
        public List<Item> images;

        @b_2("modifiedDate")
        public String modifiedDate;

    }
}
