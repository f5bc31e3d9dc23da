/*
 * Event carrying an apk name and an update directory, both set through the constructor.
 */
package com.torrelia.parent.kindergarten.model.eventbus;

public class EvbInstallMessage extends EvbBaseMessage {
    public String apkName, updateDir;
    public EvbInstallMessage(String apkName,String updateDir){
        this.apkName = apkName;
        this.updateDir = updateDir;
    }
}
