package com.mileno.myzf.business.bean;

import java.util.List;

/**
 * One page of a paged list.
 */
public class PageBean<T> {

    private List<T> records;

    public List<T> getRecords() {
        return records;
    }
}
