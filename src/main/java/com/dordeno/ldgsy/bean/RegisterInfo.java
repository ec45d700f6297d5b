/*
 * Stores one name string through a plain setter and getter; it reads null until setRegisterName is
 * called.
 */
package com.dordeno.ldgsy.bean;

/**
 * Description: 保存用户注册返回的信息的类
 **/
public class RegisterInfo {
    private String registerName;

    public void setRegisterName(String name) {
        registerName = name;
    }

    public String getRegisterName() {
        return registerName;
    }
}
