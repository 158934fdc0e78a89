/*
 * Stores when a heartbeat was sent and when one was last received, and reports the gap between
 * them. The difference is treated as nanoseconds, so both setters take nanosecond timestamps.
 */
package com.brarizo.socket;

import java.util.concurrent.TimeUnit;

public class HeartBeat {
    private long startSendHeartBeat=0;
    private long lastReceiveHeartBeat=0;

    public long getStartSendHeartBeat() {
        return startSendHeartBeat;
    }

    public void setStartSendHeartBeat(long startSendHeartBeat) {
        this.startSendHeartBeat = startSendHeartBeat;
    }

    public long getLastReceiveHeartBeat() {
        return lastReceiveHeartBeat;
    }

    public void setLastReceiveHeartBeat(long lastReceiveHeartBeat) {
        this.lastReceiveHeartBeat = lastReceiveHeartBeat;
    }

    public long getDiffTimeHeartBeat()
    {
        return (lastReceiveHeartBeat-startSendHeartBeat);//nanotimeSecond
    }

    public long getDiffHeartbeatInSecond()
    {
        // Converts the nanosecond gap to whole seconds, truncated, so 2,500,000,000 ns gives 2.
        return TimeUnit.NANOSECONDS.toSeconds(getDiffTimeHeartBeat());
    }
}
