// Stand-in for the phone maker's SDK: constants.
package com.vivo.unionsdk.open;

public class VivoConstants {
    public enum JumpType { FORUM }
}
