/*
 * Describes one custom sound as a key name, a file name and an int length, all plain mutable
 * fields.
 */
package com.calretor.xiaoming.data;

public class CustomSoundInfo {
    private String KeyName;
    private String FileName;
    private int Length;

    public String getFileName() {
        return FileName;
    }

    public String getKeyName() {
        return KeyName;
    }

    public int getLength() {
        return Length;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public void setKeyName(String keyName) {
        KeyName = keyName;
    }

    public void setLength(int length) {
        Length = length;
    }

    public CustomSoundInfo(){

    }

    /**
     * Sets only the key; FileName stays null and Length stays 0 until their setters run.
     */
    public CustomSoundInfo(String keyName){
        KeyName = keyName;
    }
}
