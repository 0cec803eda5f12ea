/*
 * Lists the operations on SCSP resource records: read all, insert, update, and look up or delete
 * by file name.
 */
package com.samsung.android.app.watchmanager.setupwizard.scsp.resource;

import java.util.List;

public interface ScspResourceDao {

    List<ScspResourceInfo> getAll();

    void insert(ScspResourceInfo scspResourceInfo);

    void update(ScspResourceInfo scspResourceInfo);

    ScspResourceInfo get(String fileName);

    void delete(String fileName);
}
