/*
 * Carries one DMCC answer as fixed fields, giving the payload as raw bytes or as text, and the
 * status as a number or as its enum code.
 */
package com.solvilio.dataman.sdk;

import java.nio.charset.StandardCharsets;

/** The answer to one DMCC command: the command's id, its status and its payload. */
public class DmccResponse {
  private final int responseId;
  private final int status;
  private final byte[] payload;

  DmccResponse(int responseId, int status, byte[] payload) {
    this.responseId = responseId;
    this.status = status;
    this.payload = payload;
  }

  public int getResponseId() {
    return responseId;
  }

  public int getStatus() {
    return status;
  }

  /**
   * Null when the status number matches no DmccResponseStatusCode value.
   */
  public DmccResponseStatusCode getStatusCode() {
    return DmccResponseStatusCode.fromValue(status);
  }

  public byte[] getBinaryData() {
    return payload;
  }

  /**
   * ISO-8859-1 maps each byte to exactly one char, so every payload converts without loss.
   */
  public String getPayLoad() {
    return new String(payload, StandardCharsets.ISO_8859_1);
  }

  @Override
  public String toString() {
    return "DmccResponse{id=" + responseId + ", status=" + status + ", payload=" + getPayLoad() + "}";
  }
}
