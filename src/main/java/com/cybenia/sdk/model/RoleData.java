package com.cybenia.sdk.model;

/**
 * The game's role, handed to the channel's roleLogin and roleLevelUpdate.
 */
public class RoleData {
}
