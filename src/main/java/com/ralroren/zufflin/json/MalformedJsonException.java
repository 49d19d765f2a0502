package com.ralroren.zufflin.json;

import java.io.IOException;

/** Thrown when a reader encounters malformed JSON. */
public final class MalformedJsonException extends IOException {
	  private static final long serialVersionUID = 1L;

	  /**
	   * Extends IOException so handlers that catch IOException also catch malformed input.
	   */
	  public MalformedJsonException(String message) {
	    super(message);
	  }
}
