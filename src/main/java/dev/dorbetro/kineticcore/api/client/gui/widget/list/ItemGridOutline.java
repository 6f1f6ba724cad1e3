package dev.dorbetro.kineticcore.api.client.gui.widget.list;

/** An extra outline round an item grid cell. */
public enum ItemGridOutline { NONE, SUCCESS, WARNING, DANGER }
