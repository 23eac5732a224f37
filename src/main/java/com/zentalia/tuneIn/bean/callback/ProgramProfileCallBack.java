package com.zentalia.tuneIn.bean.callback;

/**
 * Profile reply for one id; only the play view receives it and reads none of its fields.
 */
public class ProgramProfileCallBack {
}
