package com.melrito.app.entity.request;

/**
 * 分页请求, sent as the JSON keys page and size.
 */
public class PageRequest {
    private int page;
    private int size;

    /**
     * Note the argument order: the page size comes first, then the page number (starting at 1).
     */
    public PageRequest(int size, int page) {
        // For example, new PageRequest(10, 1) asks for page 1 with 10 items.
        this.size = size;
        this.page = page;
    }
}
