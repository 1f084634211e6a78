/*
 * Fetches in-game messages and saves a character's role and area.
 */
package com.game.sdk.ui.other;

public interface IGamePresenter {
    void getMessInGame();

    void saveCharactor(String roleId, String areaId);
}
