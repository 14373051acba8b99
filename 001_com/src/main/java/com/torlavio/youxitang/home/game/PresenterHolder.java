package com.torlavio.youxitang.home.game;

/**
 * Keeps the discover tab's current presenter reachable without the fragment.
 */
public class PresenterHolder {

    private static GameListPresenter presenter;

    public static void setPresenter(GameListPresenter presenter) {
        PresenterHolder.presenter = presenter;
    }
}
