/*
 * Bundles the part name, file name, MIME type and raw bytes that HttpUtil writes as one form-data
 * part. data must be non-null, because its length is read.
 */
package com.zalrevex.weishi.entity;

/** One image sent as a part of a multipart upload. */
public class FormImage {
    public String name;
    public String fileName;
    public String mime;
    public byte[] data;

    public FormImage(String name, String fileName, String mime, byte[] data) {
        this.name = name;
        this.fileName = fileName;
        this.mime = mime;
        this.data = data;
    }
}
