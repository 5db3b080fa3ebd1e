/*
 * Pairs a language key with a name; both constructors and the setters only store the strings
 * given.
 */
package com.calretor.xiaoming.data;

public class LanguageInfo {
    private String Key;
    private String Name;

    public String getKey() {
        return Key;
    }

    public String getName() {
        return Name;
    }

    public void setKey(String key) {
        Key = key;
    }

    public void setName(String name) {
        Name = name;
    }

    public LanguageInfo(){

    }

    public LanguageInfo(String key, String name){
        Key = key;
        Name = name;
    }
}
