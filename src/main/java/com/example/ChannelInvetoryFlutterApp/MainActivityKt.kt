package com.example.ChannelInvetoryFlutterApp

import io.flutter.plugin.common.MethodChannel

/****************************************************************************************************
File               : MainActivityKt.kt
Purpose            : This file is helpful to access the Method channel outside of OnMethodCallHandler for Data transfer between flutter and native code
 ****************************************************************************************************/


var resultLogout: MethodChannel.Result? = null
/**
 * Top-level holders let a pending Result be answered later, outside the handler. Each Result takes
 * one reply.
 */
var resultMainActivity: MethodChannel.Result? = null
var resultdoAppunInstall:MethodChannel.Result ?=null
var resultisAppInstall:MethodChannel.Result ?=null
private val sharedData: HashMap<String, String> = HashMap<String, String>()
var TAG: String = "Azure"
