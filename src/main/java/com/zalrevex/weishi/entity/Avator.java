package com.zalrevex.weishi.entity;

/** The answer of ter/GetPicByTerids; no field of it is read. */
public class Avator {
}
