package com.velvetec.client;

class ConfigurationService$1{
}
