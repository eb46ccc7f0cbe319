/*
 * Holds a list of OperationLog entries in its data field; @Keep keeps it from being stripped or
 * renamed.
 */
package hik.business.bbg.publicbiz.model;

import androidx.annotation.Keep;

import java.util.List;

import unnamed.OperationLog;

@Keep
public class LogParameter {
    private List<OperationLog> data;

    public List<OperationLog> getData() {
        return data;
    }

    public void setData(List<OperationLog> data) {
        this.data = data;
    }
}
