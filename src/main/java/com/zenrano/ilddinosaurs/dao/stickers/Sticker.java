package com.zenrano.ilddinosaurs.dao.stickers;

/**
 * Named by DatabaseHelper's sticker DAO; no sticker is stored or shown yet.
 */
public class Sticker {
}
