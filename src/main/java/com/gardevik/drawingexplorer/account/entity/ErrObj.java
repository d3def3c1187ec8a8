package com.gardevik.drawingexplorer.account.entity;

/**
 * The "err" object of a failed response body (JsonObj.BodyObj02). Nothing reads its fields yet.
 */
public class ErrObj {
}
