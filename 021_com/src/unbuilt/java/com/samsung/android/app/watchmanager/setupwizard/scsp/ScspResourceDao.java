/*
 * Declares the operations on stored ScspResourceInfo rows: list all, insert, update, and delete or
 * look up rows by file name.
 */
package com.samsung.android.app.watchmanager.setupwizard.scsp;

import java.util.List;

public interface ScspResourceDao {
    List<ScspResourceInfo> getAll();

    void insert(ScspResourceInfo info);

    void update(ScspResourceInfo info);

    void delete(String fileName);

    ScspResourceInfo get(String fileName);
}
