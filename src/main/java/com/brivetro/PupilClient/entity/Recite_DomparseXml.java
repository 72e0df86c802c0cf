package com.brivetro.PupilClient.entity;
public class Recite_DomparseXml {  }
