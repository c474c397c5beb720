package com.galvovex.yingda.weather;

public class DataService  {
}
