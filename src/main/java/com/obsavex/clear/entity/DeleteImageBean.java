package com.obsavex.clear.entity;

import java.util.List;

/**
 * Posted after images were deleted, so the other image screens drop the same paths.
 */
public class DeleteImageBean {
    public String title;
    public List<DeleteBean> deleteBeans;

    public DeleteImageBean(String title, List<DeleteBean> deleteBeans) {
        this.title = title;
        this.deleteBeans = deleteBeans;
    }
}
