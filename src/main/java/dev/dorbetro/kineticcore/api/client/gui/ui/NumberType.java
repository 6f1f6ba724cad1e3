package dev.dorbetro.kineticcore.api.client.gui.ui;

/** What a number field takes: whole numbers, or numbers with a decimal point. */
public enum NumberType { INT, DECIMAL }
