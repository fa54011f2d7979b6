/*
 * One podcast episode: its id, title, image, page address, date string, category name, an object's
 * id and address, and a share address. All of these can only be read. The link to its parent
 * category is the one field that code can set after parsing.
 */
package com.solterix.rds.library.model;

import java.io.Serializable;

/**
 * A podcast episode; Gson model; field names are the JSON names.
 */
public class PodcastItemDTO implements Serializable {

    private String post_id;
    private String post_title;
    private String post_image;
    private String post_url;
    private String data_podcast;
    private String categoria;
    private String objId;
    private String objUrl;
    private String podcast_share;
    /**
     * The only field with a setter, so code can point an episode at the category that holds it.
     * That category's data list holds episodes in turn, so an episode and its category can refer
     * to each other.
     */
    private PodcastCategoryDTO parentCategory;

    public String getPost_id() {
        return post_id;
    }

    public String getPost_title() {
        return post_title;
    }

    public String getPost_image() {
        return post_image;
    }

    public String getPost_url() {
        return post_url;
    }

    public String getData_podcast() {
        return data_podcast;
    }

    public String getCategoria() {
        return categoria;
    }

    public String getObjId() {
        return objId;
    }

    public String getObjUrl() {
        return objUrl;
    }

    public String getPodcast_share() {
        return podcast_share;
    }

    public PodcastCategoryDTO getParentCategory() {
        return parentCategory;
    }

    public void setParentCategory(PodcastCategoryDTO parentCategory) {
        this.parentCategory = parentCategory;
    }
}
