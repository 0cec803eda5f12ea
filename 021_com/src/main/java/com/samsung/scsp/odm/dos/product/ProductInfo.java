/*
 * Gson binding for a response holding a list of products, each with model details and a list of
 * image items whose file is a ProductFile, plus a separate list of unregistered strings.
 */
package com.samsung.scsp.odm.dos.product;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ProductInfo {
    @SerializedName("products")
    public List<Product> products;

    @SerializedName("unregistered")
    public List<String> unregistered;

    /**
     * One named, typed entry in Product.images; its file field maps to a ProductFile object.
     */
    public static class Item {

        @SerializedName("name")
        public String name;

        @SerializedName("type")
        public String type;

        @SerializedName("file")
        public ProductFile file;
    }

    public static class Product {

        @SerializedName("marketingName")
        public String marketingName;

        @SerializedName("modelName")
        public String modelName;

        @SerializedName("modelCode")
        public String modelCode;

        @SerializedName("division")
        public String division;

        @SerializedName("color")
        public String color;

        @SerializedName("keySpec")
        public String keySpec;

        @SerializedName("images")
        public List<Item> images;

        /**
         * Kept as raw text; Gson does not parse it into a date.
         */
        @SerializedName("modifiedDate")
        public String modifiedDate;

    }
}
