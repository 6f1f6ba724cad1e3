package dev.dorbetro.kineticcore.api.config.client;

/** Where a config page's values live: this installation's own files. */
public enum KTConfigScope { LOCAL_INSTALLATION }
