package com.zenrano.ilddinosaurs.dao.stickers;

/**
 * Named by DatabaseHelper's drawing-sticker DAO; no sticker is placed on a drawing yet.
 */
public class DrawingSticker {
}
