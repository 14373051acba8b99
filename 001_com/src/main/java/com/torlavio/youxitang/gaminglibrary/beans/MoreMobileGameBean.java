package com.torlavio.youxitang.gaminglibrary.beans;

import java.util.List;

/**
 * Item for the more-games list shown by MoreGameAdapter. getObjectId is passed as "game_id" when
 * the play button is tapped.
 */
public interface MoreMobileGameBean {
    String getImageUrl();

    String getGameName();

    String getObjectId();

    /**
     * Rating as text. MoreGameAdapter parses it, and a null, unparsable or non-positive value
     * hides the star bar.
     */
    String getRatting();

    /**
     * May be null. TagAdapter then shows no tags.
     */
    List<String> getTags();
}
