/*
 * Plain data holder for a resource listing: status, etag and ids, plus a list of Resource entries,
 * each with a download API, revision, size, end date and a JSON tag.
 */
package com.samsung.scsp.framework.resource;

import java.util.List;

import com.google.gson.JsonObject;

public class ResourceInfo {

    public int requestAfter;

    public int status;

    public String etag;

    public String id;

    public String conditionId;

    public List<Resource> resources;

    public static class Resource {

        public String extension;

        public int revision;

        public String downloadApi;

        public JsonObject tag;

        public String name;

        public long size;

        public long endDate;
    }

}
