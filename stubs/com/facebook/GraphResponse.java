package com.facebook;

/** Stand-in for Facebook's GraphResponse; callers use it as a type only. */
public class GraphResponse {
}
