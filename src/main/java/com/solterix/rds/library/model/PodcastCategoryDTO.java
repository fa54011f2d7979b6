package com.solterix.rds.library.model;

import java.io.Serializable;
import java.util.List;

/**
 * A podcast category; archive is the URL of its episodes. Gson model; field names are the JSON names.
 */
public class PodcastCategoryDTO implements Serializable {

    private String category;
    private String title;
    private String image;
    private String archive;
    /**
     * These are the episodes as parsed, null when the JSON has none. Their parentCategory stays
     * null until setParentCategory is called.
     */
    private List<PodcastItemDTO> data;

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getArchive() {
        return archive;
    }

    public List<PodcastItemDTO> getData() {
        return data;
    }
}
