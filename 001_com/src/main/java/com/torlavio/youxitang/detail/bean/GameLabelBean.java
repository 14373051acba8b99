package com.torlavio.youxitang.detail.bean;

import java.io.Serializable;

/**
 * A label of a game; Serializable because the list goes to GameLabelsActivity as an extra.
 */
public class GameLabelBean implements Serializable {

    private String name;

    public String getName() {
        return name;
    }
}
