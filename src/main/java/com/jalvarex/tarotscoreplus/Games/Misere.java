/*
 * Plain holder, with a getter and setter for each field, for one misère contract record: its own
 * id, the player as a string, and a game id.
 */
package com.jalvarex.tarotscoreplus.Games;

/**
 * Class Misère pour stocker les données de contrat de misère (utile pour travail database)
 */

class Misere {

    private int id;
    private String playerMisere;
    private int gameId;

    public Misere(int id, String playerMisere, int gameId) {
        this.id = id;
        this.playerMisere = playerMisere;
        this.gameId = gameId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPlayerMisere() {
        return playerMisere;
    }

    public void setPlayerMisere(String playerMisere) {
        this.playerMisere = playerMisere;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }
}
