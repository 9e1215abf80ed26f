/* Stand-in for the phone's radio for mms://, which MicroEmulator lacks: the same as the sms:// one. */
package org.microemu.cldc.mms;

public class Connection extends org.microemu.cldc.sms.Connection {
}
