/*
 * Checked exception that carries one long end time, set at construction and read back through
 * getEndTime.
 */
package com.lge.lgcloud.sdk.Exception;

public class ServerCheckException extends Exception {
    private static final long serialVersionUID = 5313658870060369287L;
    private long mEndTime;
    public ServerCheckException(long endTime) {
        this.mEndTime = endTime;
    }

    public long getEndTime() {
        return mEndTime;
    }
}
