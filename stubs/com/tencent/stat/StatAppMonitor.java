// Stand-in for Tencent MTA's StatAppMonitor: the figures of one monitored call, handed to StatService.
package com.tencent.stat;

public class StatAppMonitor {

    String interfaceName;
    long millisecondsConsume;
    int returnCode;
    long reqSize;
    long respSize;
    int sampling;
    int resultType;

    public StatAppMonitor(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public void setMillisecondsConsume(long millisecondsConsume) {
        this.millisecondsConsume = millisecondsConsume;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public void setReqSize(long reqSize) {
        this.reqSize = reqSize;
    }

    public void setRespSize(long respSize) {
        this.respSize = respSize;
    }

    public void setSampling(int sampling) {
        this.sampling = sampling;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }
}
