package com.solterix.rds.library.model;

/**
 * Gson model; field names are the JSON names.
 */
public class RDSLikeGroupDTO {
}
