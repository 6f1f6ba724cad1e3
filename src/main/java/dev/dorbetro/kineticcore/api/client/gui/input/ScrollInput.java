package dev.dorbetro.kineticcore.api.client.gui.input;

/** A wheel turn at a design-space point; a positive deltaY is a turn away from the user (scroll up). */
public record ScrollInput(double x, double y, double deltaX, double deltaY) {}
